package app.extension;

import androidx.compose.foundation.gestures.k_2;

import asn1.Choice;
import asn1.DerSequence;
import asn1.ElementSet;
import asn1.Encodable;
import asn1.EncodableObject;
import asn1.Primitive;
import asn1.Sequence;

import curve.Curve;
import curvespec.CurveOwner;
import curvespec.CurveSpec;

import java.util.Enumeration;

public final class ExtensionList extends EncodableObject implements Choice {
  public static CurveSpec defaultCurve;
  public Curve owner;

  static {
    ExtensionList.defaultCurve = CurveSpec.DEFAULT;
  }

  public ExtensionSet[] entries;
  public DerSequence sequence;
  public boolean checked;
  public int hash;

  /**
   * Converts each element to an ExtensionSet; null elements stay null in entries.
   */
  public ExtensionList(Curve curve, Sequence quaternion) {
    owner = curve;
    entries = new ExtensionSet[quaternion.size()];
    boolean unchanged = true;
    int index = 0;
    Enumeration elements = quaternion.getObjects();

    for (; elements.hasMoreElements(); ++index) {
      Object element = elements.nextElement();
      ExtensionSet entry;

      if (element instanceof ExtensionSet) {
        entry = (ExtensionSet) element;
      } else {
        entry = element != null ? new ExtensionSet(ElementSet.getInstance(element)) : null;
      }

      // Identity check: stays true only if no element needed converting (null counts as
      // unchanged).
      unchanged &= entry == element;
      entries[index] = entry;
    }

    // Reuse the parsed sequence when every element already had the expected type.
    if (unchanged) {
      int sequenceTag = DerSequence.TAG;
      DerSequence converted = (DerSequence) quaternion.toDerSequence();

      sequence = converted;
    } else {
      sequence = new DerSequence(entries);
    }
  }

  public ExtensionList(Sequence s) {
    this(ExtensionList.defaultCurve,
        s);
  }

  /**
   * Shares the other list's arrays without copying. The cached hash is not carried over and is
   * recomputed on first use.
   */
  public ExtensionList(CurveOwner curve,
      ExtensionList other) {
    owner = curve;
    entries = other.entries;
    sequence = other.sequence;
  }

  /**
   * Returns null for null, and the same instance for an ExtensionList.
   */
  public static ExtensionList fromObject(Object obj) {
    return obj instanceof ExtensionList
        ? (ExtensionList) obj
        : (obj != null
            ? new ExtensionList(Sequence.getInstance(obj))
            : null);
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (!(o instanceof ExtensionList) && !(o instanceof Sequence)) {
      return false;
    } else {
      Primitive primitive = ((Encodable) o).toPrimitive();

      // Fast path compares encodings. Otherwise o is re-parsed and compared with Curve.areEqual,
      // and any exception during that counts as not equal.
      if (sequence.isEqual(primitive)) {
        return true;
      } else {
        try {
          ExtensionList other = new ExtensionList(Sequence.getInstance(((Encodable) o).toPrimitive()));

          return Curve.areEqual(this, other);
        } catch (Exception e) {
          return false;
        }
      }
    }
  }

  @Override
  public final int hashCode() {
    // The hash is computed once and cached; checked marks it as valid.
    if (this.checked) {
      return this.hash;
    } else {
      this.checked = true;
      ExtensionSet[] sets = getEntries();
      int result = 0;
      for (int i = 0; i != sets.length; ++i) {
        ExtensionSet set = sets[i];

        if (set.extensions.elements.length > 1) {
          AlgorithmEntry[] attributes = set.getExtensions();

          for (int j = 0; j != attributes.length; ++j) {
            // XOR makes the hash independent of the order of sets and of entries within a set.
            result = result
                ^ attributes[j].algorithm.hashCode()
                ^ k_2.y(attributes[j].parameters).hashCode();
          }
        } else {
          result = result
              ^ set.getFirstExtension().algorithm.hashCode()
              ^ k_2.y(sets[i].getFirstExtension().parameters).hashCode();
        }
      }

      this.hash = result;
      return result;
    }
  }

  @Override
  public final String toString() {
    return owner.format(this);
  }

  @Override
  public final Primitive toPrimitive() {
    return sequence;
  }

  public final ExtensionSet[] getEntries() {
    // Shallow copy: callers cannot replace entries, but the sets themselves are shared.
    return (ExtensionSet[]) entries.clone();
  }
}
