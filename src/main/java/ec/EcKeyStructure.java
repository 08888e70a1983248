package ec;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;

/**
 * the elliptic curve private key object.
 */
public final class EcKeyStructure
        extends ASN1Object {
    public ASN1Sequence     sequence;

    public EcKeyStructure(
            BigInteger      s,
            ASN1BitString           parameters,
            ASN1Encodable orderBitLength) {
        // Only the value is passed here, with no target length as in EcPrivateKey.
        byte[]      bytes = BigIntegers.asUnsignedByteArray(s);

        ASN1EncodableVector     v = new ASN1EncodableVector(4);
        v.add(new ASN1Integer(1L));
        v.add(new DEROctetString(bytes));
        // The ASN1Encodable argument always goes under [0]; the ASN1BitString goes under [1] only
        // when non-null.
        v.add(new DERTaggedObject(true, 0, orderBitLength));

        if (parameters != null) {
            v.add(new DERTaggedObject(true, 1, parameters));
        }

        sequence = new DERSequence(v);
    }

    public EcKeyStructure( ASN1Sequence seq) {
        sequence = seq;
    }

    /**
     * <pre>
     * EcPrivateKey ::= SEQUENCE {
     *     version INTEGER { ecPrivkeyVer1(1) } (ecPrivkeyVer1),
     *     privateKey OCTET STRING,
     *     parameters [0] Parameters OPTIONAL,
     *     publicKey [1] BIT STRING OPTIONAL }
     * </pre>
     * @return a basic ASN.1 object representation.
     */
    @Override
    public final ASN1Primitive toASN1Primitive() {
        return sequence;
    }
}
