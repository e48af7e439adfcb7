// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: the lookup the generated
// RecordIdClassMapImpl fills, between recorded classes and their ids.
package com.qmuiteam.qmui.arch.record;

public interface RecordIdClassMap {
    int getIdByRecordClass(Class<?> recordClass);

    Class<?> getRecordClassById(int id);
}
