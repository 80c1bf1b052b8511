/*
 * Holds a name and value pair that belongs to a Connection; the copying constructor gives an
 * existing header's name and value to a new owner.
 */
package app.io;

class PartHeader {
    public final String name;
    public final String value;
    final Connection owner;

    public PartHeader(Connection owner, String name, String value) {
        this.owner = owner;
        this.name = name;
        this.value = value;
    }

    public PartHeader(Connection owner, PartHeader header) {
        this.owner = owner;
        this.name = header.name;
        this.value = header.value;
    }
}
