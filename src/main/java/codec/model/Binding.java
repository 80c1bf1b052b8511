/*
 * Immutable pair of a Registry key and a Frame value. Its ASN.1 form is produced by
 * BindingFactory.create from both parts rather than by this class.
 */
package codec.model;

import org.bouncycastle.asn1.ASN1Primitive;

public class Binding
    extends m.a.a.Asn1Base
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
    public ASN1Primitive toASN1Primitive()
    {
        return BindingFactory.create(this.key, this.value);
    }
}
