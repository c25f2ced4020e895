/*
 * Value that holds an ordered map. equals and hashCode use only the map, so two MapValues with
 * equal maps are equal.
 */
package values;

public final class MapValue extends Value
{
    public final vb.OrderedMap map;

    public MapValue() {
        this.map = new vb.OrderedMap();
    }

    @Override
    public final boolean equals(Object obj) {
        return obj == this || (obj instanceof MapValue && ((MapValue)obj).map.equals(this.map));
    }

    @Override
    public final int hashCode() {
        return this.map.hashCode();
    }
}
