package app.extension;

import asn1.ElementSet;
import asn1.Encodable;
import asn1.EncodableObject;
import asn1.Primitive;
import asn1.Sequence;

public final class ExtensionSet extends EncodableObject {
  public ElementSet extensions;

  public ExtensionSet(ElementSet extensions) {
    this.extensions = extensions;
  }

  /**
   * Returns null for an empty set and throws on a null first element. Any other element that is
   * not an AlgorithmEntry is parsed into a new entry on every call.
   */
  public final AlgorithmEntry getFirstExtension() {
    Encodable[] elements = this.extensions.elements;
    if (elements.length == 0) {
      return null;
    } else {
      Encodable first = elements[0];
      if (first instanceof AlgorithmEntry) {
        return (AlgorithmEntry) first;
      } else {
        if (first == null) {
          throw new IllegalArgumentException("null value in getInstance()");
        }
        return new AlgorithmEntry(Sequence.getInstance(first));
      }
    }
  }

  /**
   * The result has one entry per element, in the same order. Parsed entries are rebuilt on each
   * call, so they are not identical across calls.
   */
  public final AlgorithmEntry[] getExtensions() {
    int length = this.extensions.elements.length;
    AlgorithmEntry[] entries = new AlgorithmEntry[length];

    for (int i = 0; i != length; i++) {
      Encodable element = this.extensions.elements[i];
      if (element instanceof AlgorithmEntry) {
        entries[i] = (AlgorithmEntry) element;
      } else {
        if (element == null) {
          throw new IllegalArgumentException("null value in getInstance()");
        }
        entries[i] = new AlgorithmEntry(Sequence.getInstance(element));
      }
    }

    return entries;
  }

  @Override
  public final Primitive toPrimitive() {
    // Returns the backing set itself, not a copy.
    return this.extensions;
  }
}
