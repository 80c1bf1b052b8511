package codec.model;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * An ITS SEQUENCE OF {@link Choice}.
 */
public class Summary extends ValueList<Choice> {

    public Summary(List<Choice> items) {
        super(items);
    }

    public static Summary fromObject(Object obj) {
        if (obj == null || obj instanceof Summary) {
            return (Summary) obj;
        }
        List<Choice> items = new ArrayList<>();
        for (ASN1Encodable item : ASN1Sequence.getInstance(obj)) {
            items.add(Choice.fromObject(item));
        }
        return new Summary(items);
    }
}
