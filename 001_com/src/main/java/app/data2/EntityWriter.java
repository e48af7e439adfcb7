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

    /** putValue under the names most entities call. */
    default <T> void write(PersistableEntity entity, String tableName, String fieldName, T value, Class<T> valueType) {
        putValue(entity, tableName, fieldName, value, valueType);
    }

    default <T> void writeField(PersistableEntity entity, String tableName, String fieldName, T value, Class<T> valueType) {
        putValue(entity, tableName, fieldName, value, valueType);
    }

    /** onVersionChange under the name some entities call, with the count of fields written. */
    default void onEnd(int count) {
        onVersionChange(count);
    }

    /** The same two calls under the names the generated entities use. */
    default <T> void visit(PersistableEntity entity, String tableName, String fieldName, T value, Class<T> valueType) {
        putValue(entity, tableName, fieldName, value, valueType);
    }

    default <T> void visitField(PersistableEntity entity, String tableName, String fieldName, T value, Class<T> valueType) {
        putValue(entity, tableName, fieldName, value, valueType);
    }

    default <T> void onField(PersistableEntity entity, String tableName, String fieldName, T value, Class<T> valueType) {
        putValue(entity, tableName, fieldName, value, valueType);
    }

    default void endFields(int count) {
        onVersionChange(count);
    }

    default void onFinish(int count) {
        onVersionChange(count);
    }
}
