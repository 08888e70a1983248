package app.extension;

import asn1.DerSequence;
import asn1.Encodable;
import asn1.EncodableObject;
import asn1.EncodableVector;
import asn1.ObjectIdentifier;
import asn1.Primitive;
import asn1.Sequence;

public final class AlgorithmEntry extends EncodableObject {
  public ObjectIdentifier algorithm;
  public Encodable parameters;

  /**
   * The sequence needs at least two elements, and the first must be an ObjectIdentifier, or the
   * cast fails.
   */
  public AlgorithmEntry(Sequence seq) {
    this.algorithm = (ObjectIdentifier) seq.getElement(0);
    this.parameters = seq.getElement(1);
  }

  @Override
  public final Primitive toPrimitive() {
    // Encoding order is algorithm, then parameters.
    EncodableVector v = new EncodableVector(2);

    v.add(algorithm);
    v.add(parameters);

    return new DerSequence(v);
  }
}
