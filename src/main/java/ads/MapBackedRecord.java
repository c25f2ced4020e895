/*
 * Holds five fields of a record that is parsed from a string into an integer-keyed map, and writes
 * them back into such a map. Keys 0 to 4 hold opcode, moveTimestamp, targetId, fileId and extras.
 */
package ads;

import java.util.HashMap;

public final class MapBackedRecord extends MapRecord {

    public String opcode = "E";
    public long moveTimestamp = -1;

    public String targetId = "E";

    public String fileId = "E";

    public String extras = "E";

    public MapBackedRecord(String str) {
        // When parse returns null or a key is absent, the field keeps its default of "E", or -1
        // for the timestamp. A value of the wrong type throws ClassCastException at the cast.
        HashMap map = MapRecord.parse(str);
        if (map != null) {
            this.opcode = map.get(0) == null ? "E" : (String) map.get(0);
            this.moveTimestamp = map.get(1) != null ? ((Long) map.get(1)).longValue() : -1L;
            this.targetId = map.get(2) == null ? "E" : (String) map.get(2);
            this.fileId = map.get(3) == null ? "E" : (String) map.get(3);
            this.extras = map.get(4) != null ? (String) map.get(4) : "E";
        }
    }

    @Override // ads.MapRecord
    public final HashMap toMap() {
        HashMap map = new HashMap();
        map.put(0, this.opcode);
        map.put(4, this.extras);
        map.put(3, this.fileId);
        map.put(2, this.targetId);
        map.put(1, Long.valueOf(this.moveTimestamp));
        return map;
    }
}
