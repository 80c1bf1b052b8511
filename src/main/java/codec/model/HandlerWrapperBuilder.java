package codec.model;

public class HandlerWrapperBuilder {
    private AttributeHandler handler;

    /**
     * Assigns the provided {@code AttributeHandler} object to the `handler` attribute of the object being built.
     * @param handler The {@code AttributeHandler} object to assign to the `handler` attribute.
     * @return The updated HandlerWrapperBuilder object.
     */
    public HandlerWrapperBuilder setHandler(AttributeHandler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Builds a new `HandlerWrapper` object with the current value of the `handler` attribute.
     * @return A new `HandlerWrapper` object with the current value of the `handler` attribute.
     */
    public HandlerWrapper build() {
        return new HandlerWrapper(this.handler);
    }
}
