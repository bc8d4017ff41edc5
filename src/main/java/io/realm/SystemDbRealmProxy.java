/*
 * Realm proxy for SystemDb that reads and writes its three fields, push, cartNum and collectNum,
 * directly in a table row, using column indices held in SystemDbColumnInfo. Static helpers create
 * the class_SystemDb table, check an existing table against the expected schema while building the
 * column indices, and create managed objects from a JSONObject, a JsonReader or another SystemDb.
 * Each accessor calls realm.checkIfValid before touching row, so a proxy needs column info, such
 * as the one validateTable returns, and an attached row. Equality and hashing depend on the Realm
 * path, the table name and the row index, not on field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.solrolio.caixiangji.Bean.SystemDb;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemDbRealmProxy extends SystemDb
        implements RealmObjectProxy {

    /**
     * Field names in declaration order, wrapped unmodifiable so that callers of getFieldNames
     * cannot alter the shared list.
     */
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("push");
        fieldNames.add("cartNum");
        fieldNames.add("collectNum");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Cast once in the constructor, so a ColumnInfo of another class fails there with
     * ClassCastException rather than at the first field access.
     */
    private final SystemDbColumnInfo columnInfo;

    SystemDbRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (SystemDbColumnInfo) columnInfo;
    }

    //push字段
    @Override
    public boolean isPush() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.pushIndex);
    }

    @Override
    public void setPush(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.pushIndex, value);
    }

    //cartNum字段
    @Override
    public int getCartNum() {
        realm.checkIfValid();
        // The column stores a long and the narrowing cast keeps only the low 32 bits, so a stored
        // 4294967301 (2^32 + 5) reads back as 5.
        return (int) row.getLong(columnInfo.cartNumIndex);
    }

    @Override
    public void setCartNum(int value) {
        realm.checkIfValid();
        // Widening int to long is lossless, so any int written here reads back unchanged through
        // getCartNum.
        row.setLong(columnInfo.cartNumIndex, (long) value);
    }

    //collectNum字段
    @Override
    public int getCollectNum() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.collectNumIndex);
    }

    @Override
    public void setCollectNum(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.collectNumIndex, (long) value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Columns are added only when the table is new; an existing table is returned as is
        // without checking its columns, which is the job of validateTable.
        if (!transaction.hasTable("class_SystemDb")) {
            Table table = transaction.getTable("class_SystemDb");
            // The false argument marks each column as not nullable, matching the primitive boolean
            // and int fields and the nullability checks in validateTable.
            table.addColumn(RealmFieldType.BOOLEAN, "push", false);
            table.addColumn(RealmFieldType.INTEGER, "cartNum", false);
            table.addColumn(RealmFieldType.INTEGER, "collectNum", false);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_SystemDb");
    }

    public static SystemDbColumnInfo validateTable(ImplicitTransaction transaction) {
        //check table
        if (!transaction.hasTable("class_SystemDb")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The SystemDb class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_SystemDb");
        // A table with extra or missing columns fails here before any per-field check; for
        // example, 4 columns gives "expected 3 but was 4".
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Maps column names to types, so the fields are found by name whatever their column
        // positions.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        //check column info
        final SystemDbColumnInfo columnInfo = new SystemDbColumnInfo(transaction.getPath(), table);
        //check field
        if (!columnTypes.containsKey("push")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'push' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // Each field goes through three checks in turn: present, of the expected type, and not
        // nullable; the first failure throws with migration guidance, and the same pattern repeats
        // for cartNum and collectNum.
        if (columnTypes.get("push") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'push' in existing Realm file.");
        }
        // A nullable column could hold nulls that the primitive field cannot represent, so it
        // counts as a schema mismatch.
        if (table.isColumnNullable(columnInfo.pushIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'push' does support null values in the existing Realm file. Use corresponding boxed type for field 'push' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("cartNum")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'cartNum' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cartNum") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'cartNum' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.cartNumIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'cartNum' does support null values in the existing Realm file. Use corresponding boxed type for field 'cartNum' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("collectNum")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'collectNum' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("collectNum") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'collectNum' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.collectNumIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'collectNum' does support null values in the existing Realm file. Use corresponding boxed type for field 'collectNum' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        return columnInfo;
    }

    public static String getTableName() {
        return "class_SystemDb";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static SystemDb createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // Keys absent from json leave the new row's column unset; a present key holding JSON null
        // throws only after the row has been created.
        SystemDb obj = realm.createObject(SystemDb.class);
        if (json.has("push")) {
            if (json.isNull("push")) {
                throw new IllegalArgumentException("Trying to set non-nullable field push to null.");
            } else {
                obj.setPush(json.getBoolean("push"));
            }
        }
        if (json.has("cartNum")) {
            if (json.isNull("cartNum")) {
                throw new IllegalArgumentException("Trying to set non-nullable field cartNum to null.");
            } else {
                // org.json getInt coerces numbers, so a value of 3.7 is stored as 3.
                obj.setCartNum(json.getInt("cartNum"));
            }
        }
        if (json.has("collectNum")) {
            if (json.isNull("collectNum")) {
                throw new IllegalArgumentException("Trying to set non-nullable field collectNum to null.");
            } else {
                obj.setCollectNum(json.getInt("collectNum"));
            }
        }
        return obj;
    }

    public static SystemDb createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        SystemDb obj = realm.createObject(SystemDb.class);
        // Expects the reader to be positioned at the start of an object, and consumes the whole
        // object so the reader ends just past it.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("push")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before the exception, so the reader is left after
                    // that value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field push to null.");
                } else {
                    obj.setPush(reader.nextBoolean());
                }
            } else if (name.equals("cartNum")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field cartNum to null.");
                } else {
                    obj.setCartNum(reader.nextInt());
                }
            } else if (name.equals("collectNum")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field collectNum to null.");
                } else {
                    obj.setCollectNum(reader.nextInt());
                }
            } else {
                // Values under unknown names are skipped, so extra JSON fields are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static SystemDb copyOrUpdate(Realm realm, SystemDb object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already managed by a Realm with the same path is returned unchanged; an
        // unmanaged object, or one from a Realm at another path, is copied into a new row.
        if (object.realm != null) {
            if (object.realm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        SystemDb realmObject = copy(realm, object, update, cache);

        return realmObject;
    }

    public static SystemDb copy(Realm realm, SystemDb newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        SystemDb realmObject = realm.createObject(SystemDb.class);
        // Records the source-to-copy mapping in the caller's cache before the fields are set.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        // Values are read through the source's own getters, so a managed source from another Realm
        // is read from that Realm's row.
        realmObject.setPush(newObject.isPush());
        realmObject.setCartNum(newObject.getCartNum());
        realmObject.setCollectNum(newObject.getCollectNum());
        return realmObject;
    }


    @Override
    public String toString() {
        // An invalid object returns a fixed marker instead of calling the accessors, which check
        // validity first.
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces output such as SystemDb = [{push:true},{cartNum:2},{collectNum:0}].
        StringBuilder stringBuilder = new StringBuilder("SystemDb = [");
        stringBuilder.append("{push:");
        stringBuilder.append(isPush());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cartNum:");
        stringBuilder.append(getCartNum());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{collectNum:");
        stringBuilder.append(getCollectNum());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Uses the usual 17 and 31 combination; the long row index is folded to an int by XORing
        // its high and low halves, so index 5 contributes 5.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a plain SystemDb instance is never equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        SystemDbRealmProxy aSystemDb = (SystemDbRealmProxy) o;

        String path = realm.getPath();
        String otherPath = aSystemDb.realm.getPath();
        // Null-safe comparison: two null paths count as equal, while null against non-null does
        // not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aSystemDb.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies are equal when they point at the same row of the same table in the same
        // Realm file, whatever their field values.
        if (row.getIndex() != aSystemDb.row.getIndex()) return false;

        return true;
    }

    /**
     * Holds the column indices resolved by name from the table, so the accessors need no lookup
     * per call.
     */
    static final class SystemDbColumnInfo extends ColumnInfo {

        public final long pushIndex;
        public final long cartNumIndex;
        public final long collectNumIndex;

        SystemDbColumnInfo(String path, Table table) {
            // Name-to-index pairs are also collected in a map sized for the three fields and
            // handed to setIndicesMap.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.pushIndex = getValidColumnIndex(path, table, "SystemDb", "push");
            indicesMap.put("push", this.pushIndex);
            this.cartNumIndex = getValidColumnIndex(path, table, "SystemDb", "cartNum");
            indicesMap.put("cartNum", this.cartNumIndex);
            this.collectNumIndex = getValidColumnIndex(path, table, "SystemDb", "collectNum");
            indicesMap.put("collectNum", this.collectNumIndex);

            setIndicesMap(indicesMap);
        }
    }
}
