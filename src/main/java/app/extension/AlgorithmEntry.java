package app.extension;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

public final class AlgorithmEntry extends ASN1Object {
  public ASN1ObjectIdentifier algorithm;
  public ASN1Encodable parameters;

  /**
   * The sequence needs at least two elements, and the first must be an ASN1ObjectIdentifier, or the
   * cast fails.
   */
  public AlgorithmEntry(ASN1Sequence seq) {
    this.algorithm = (ASN1ObjectIdentifier) seq.getObjectAt(0);
    this.parameters = seq.getObjectAt(1);
  }

  @Override
  public final ASN1Primitive toASN1Primitive() {
    // Encoding order is algorithm, then parameters.
    ASN1EncodableVector v = new ASN1EncodableVector(2);

    v.add(algorithm);
    v.add(parameters);

    return new DERSequence(v);
  }
}
