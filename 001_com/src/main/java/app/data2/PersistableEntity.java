package app.data2;

import java.util.Locale;

public interface PersistableEntity {

    /**
     * Defaults to the lowercased simple class name, so renaming the class renames its table.
     */
    default String tableName() {
        return getClass().getSimpleName().toLowerCase(Locale.ROOT);
    }

    void eachField(EntityWriter writer);

    void writeAssignedFieldTo(EntityWriter writer);

    default String getPrimaryKey() {
        return "id";
    }

    default long getPrimaryKeyValue() {
        return -1;
    }
}
