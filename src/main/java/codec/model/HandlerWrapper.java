package codec.model;

public class HandlerWrapper {
    private final AttributeHandler handler;

    /**
     * Constructor that initializes the handler field.
     * 
     * @param handler the AttributeHandler to set
     */
    public HandlerWrapper(AttributeHandler handler) {
        this.handler = handler;
    }

    /**
     * Returns a HandlerWrapper for the given object.
     * 
     * @param obj the object to be converted to HandlerWrapper
     * @return the object itself or a new HandlerWrapper around the parsed handler
     * @throws Exception if there is an error while converting the object
     */
    public static HandlerWrapper fromObject(Object obj) throws Exception {
        m.a.a.Asn1Base[] environments = Registry.environments();
        return (environments != null && !(obj instanceof HandlerWrapper)) ? (new HandlerWrapperBuilder().setHandler(AttributeHandler.fromObject(obj)).build()) : ((HandlerWrapper) obj);
    }

    /**
     * Creates a new HandlerWrapperBuilder.
     * 
     * @return the new HandlerWrapperBuilder
     */
    public static HandlerWrapperBuilder builder() {
        return new HandlerWrapperBuilder();
    }

    /**
     * Gets the AttributeHandler of this object.
     * 
     * @return the handler
     */
    public AttributeHandler getHandler() {
        return handler;
    }
}
