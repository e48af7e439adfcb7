/*
 * Holds a fixed two-way lookup between record classes and int ids: the constructor writes each
 * pair into both maps, one per direction.
 */
package com.qmuiteam.qmui.arch.record;

import com.tencent.wehear.business.album.PlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class RecordIdClassMapImpl implements RecordIdClassMap{

    private Map<Class, Integer> mClassToIdMap = new HashMap<>();
    private Map<Integer, Class> mIdToClassMap = new HashMap<>();

    public RecordIdClassMapImpl() {
        mClassToIdMap.put(PlayerActivity.class, -2020127440);
        mIdToClassMap.put(-2020127440, PlayerActivity.class);
    }

    @Override
    public int getIdByRecordClass(Class<?> recordClass) {
        // An unmapped class yields null, and unboxing it throws NullPointerException.
        return mClassToIdMap.get(recordClass);
    }

    @Override
    public Class<?> getRecordClassById(int id) {
        return mIdToClassMap.get(id);
    }
}
