/*
 * Gathers keys, metadata, a trailer and a body and passes them in that order to the Session
 * constructor, with any part not set going in as null.
 */
package codec.model;

public class SessionBuilder {

    final Session owner;

    private Keys keys;
    private KeyValuePair meta;
    private Trailer trailer;
    private Body body;

    public SessionBuilder(Session owner) {
        this.owner = owner;
    }

    public SessionBuilder setKeys(Keys keys) {
        this.keys = keys;
        return this;
    }

    public SessionBuilder setMeta(KeyValuePair meta) {
        this.meta = meta;
        return this;
    }

    public SessionBuilder setTrailer(Trailer trailer) {
        this.trailer = trailer;
        return this;
    }

    public SessionBuilder setBody(Body body) {
        this.body = body;
        return this;
    }

    public Session build() {
        return new Session(keys, meta, trailer, body);
    }
}
