package ec;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERTags;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.util.Enumeration;

/**
 * the elliptic curve private key object.
 * <pre>
 * EcPrivateKey ::= SEQUENCE {
 *     version INTEGER { ecPrivkeyVer1(1) } (ecPrivkeyVer1),
 *     privateKey OCTET STRING,
 *     parameters [0] Parameters OPTIONAL,
 *     publicKey [1] BIT STRING OPTIONAL }
 * </pre>
 */
public final class EcPrivateKey
        extends ASN1Object {
    public ASN1Sequence sequence;

    public EcPrivateKey( ) {
        // always fails; instances come from the other constructors
        throw null;
    }

    public EcPrivateKey(int orderBitLength, BigInteger s, ASN1BitString publicKey, ASN1Encodable params) {
        // The bit length rounds up to whole bytes: 256 gives 32, 521 gives 66.
        byte        X_STR[] = BigIntegers.asUnsignedByteArray((orderBitLength + 7) / 8, s);

        ASN1EncodableVector             v = new ASN1EncodableVector(4);

        // The order matches the layout above: version 1, key octets, [0], then optional [1].
        // getPrivateValue reads the octets at index 1.
        v.add(new ASN1Integer(1L));
        v.add(new DEROctetString(X_STR));
        // [0] is always written; only [1] is skipped when publicKey is null.
        v.add(new DERTaggedObject(true, 0, params));

        if (publicKey != null) {
            v.add(new DERTaggedObject(true, 1, publicKey));
        }

        sequence = new DERSequence(v);
    }

    public EcPrivateKey( ASN1Sequence seq) {
        sequence = seq;
    }

    /**
     * Returns the same object if already an EcPrivateKey, null for null, otherwise wraps
     * ASN1Sequence.getInstance(obj).
     */
    public final static EcPrivateKey getInstance(final Object obj) {
        if ((Object) obj instanceof EcPrivateKey) {
            return (EcPrivateKey) (Object) obj;
        }

        if (obj != null) {
            return new EcPrivateKey(ASN1Sequence.getInstance(obj));
        }

        return null;
    }


    /**
     * <pre>
     * EcPrivateKey ::= SEQUENCE {
     *     version INTEGER { ecPrivkeyVer1(1) } (ecPrivkeyVer1),
     *     privateKey OCTET STRING,
     *     parameters [0] Parameters OPTIONAL,
     *     publicKey [1] BIT STRING OPTIONAL }
     * </pre>
     *
     * @return a basic ASN.1 object representation.
     */
    @Override
    public final ASN1Primitive toASN1Primitive() {
        return sequence;
    }

    /**
     * Returns the first context-specific [1] element, or null if there is none.
     */
    public final ASN1BitString getParameters() {
        Enumeration      e = sequence.getObjects();

        while (e.hasMoreElements()) {
            ASN1Encodable o = (ASN1Encodable) e.nextElement();

            if (o instanceof ASN1TaggedObject) {
                ASN1TaggedObject tagged = (ASN1TaggedObject) o;

                // context specific tag [1]
                if (tagged.getTagClass() == 128 && tagged.getTagNo() == 1) {
                    return (ASN1BitString) tagged.getBaseUniversal(true, BERTags.BIT_STRING);
                }
            }
        }

        return null;
    }

    public final BigInteger getPrivateValue() {
        ASN1OctetString octs = (ASN1OctetString) sequence.getObjectAt(1);

        // Signum 1 reads the octets as unsigned, so a high first bit never gives a negative value.
        return new BigInteger(1, octs.getOctets());
    }
}
