package codec.model;

public class Binding
    extends codec.encoding.Environment
{
    private final Registry key;
    private final Frame value;

    public Binding(Registry key, Frame value)
    {
        this.key = key;
        this.value = value;
    }

    public Registry getKey()
    {
        return this.key;
    }

    public Frame getValue()
    {
        return this.value;
    }

    @Override
    public codec.encoding.Primitive toPrimitive()
    {
        return BindingFactory.create(this.key, this.value);
    }
}
