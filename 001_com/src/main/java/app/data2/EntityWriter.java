package app.data2;

public interface EntityWriter {

    void onStart();

    void onVersionChange(int version);

    /**
     * valueType is passed explicitly because T is erased at runtime.
     */
    <T> void putValue(
        PersistableEntity entity,
        String tableName,
        String fieldName,
        T value,
        Class<T> valueType
    );
}
