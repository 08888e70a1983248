/*
 * Wraps an ASN1Set whose elements are read as AlgorithmEntry values on demand; conversions are
 * redone on each call and never cached, and the set itself is the encoding.
 */
package app.extension;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

public final class ExtensionSet extends ASN1Object {
  public ASN1Set extensions;

  public ExtensionSet(ASN1Set extensions) {
    this.extensions = extensions;
  }

  /**
   * Returns null for an empty set, rejects a null first element, and parses any other element that
   * isn't an AlgorithmEntry as a sequence into a new AlgorithmEntry.
   */
  public final AlgorithmEntry getFirstExtension() {
    ASN1Encodable[] elements = this.extensions.toArray();
    if (elements.length == 0) {
      return null;
    } else {
      ASN1Encodable first = elements[0];
      if (first instanceof AlgorithmEntry) {
        return (AlgorithmEntry) first;
      } else {
        if (first == null) {
          throw new IllegalArgumentException("null value in getInstance()");
        }
        return new AlgorithmEntry(ASN1Sequence.getInstance(first));
      }
    }
  }

  /**
   * Converts every element by the same rules as getFirstExtension, throwing at the first null
   * element.
   */
  public final AlgorithmEntry[] getExtensions() {
    int length = this.extensions.size();
    AlgorithmEntry[] entries = new AlgorithmEntry[length];

    for (int i = 0; i != length; i++) {
      ASN1Encodable element = this.extensions.getObjectAt(i);
      if (element instanceof AlgorithmEntry) {
        entries[i] = (AlgorithmEntry) element;
      } else {
        if (element == null) {
          throw new IllegalArgumentException("null value in getInstance()");
        }
        entries[i] = new AlgorithmEntry(ASN1Sequence.getInstance(element));
      }
    }

    return entries;
  }

  @Override
  public final ASN1Primitive toASN1Primitive() {
    return this.extensions;
  }
}
