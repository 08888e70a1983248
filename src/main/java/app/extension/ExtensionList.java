/*
 * Holds an ASN.1 sequence of ExtensionSet entries together with an X500NameStyle that drives
 * equality and the string form. Construction converts each element and keeps a DER sequence that
 * serves as the encoding. equals compares encodings first, then falls back to the style's areEqual
 * on both sides read through X500Name.getInstance. hashCode is computed once and cached in hash,
 * with checked marking it as set.
 */
package app.extension;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.BERTags;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameStyle;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

import java.util.Enumeration;

public final class ExtensionList extends ASN1Object implements ASN1Choice {
  /**
   * Style used by the single-argument constructor and therefore by fromObject; set to BCStyle in
   * the static block.
   */
  public static X500NameStyle defaultCurve;
  public X500NameStyle owner;

  static {
    ExtensionList.defaultCurve = BCStyle.INSTANCE;
  }

  public ExtensionSet[] entries;
  public DERSequence sequence;
  public boolean checked;
  public int hash;

  /**
   * Null elements stay null; anything else that isn't already an ExtensionSet goes through
   * ASN1Set.getInstance, and any failure there propagates out of the constructor.
   */
  public ExtensionList(X500NameStyle curve, ASN1Sequence quaternion) {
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
        entry = element != null ? new ExtensionSet(ASN1Set.getInstance(element)) : null;
      }

      // Stays true only while each stored entry is the very object read from the sequence.
      unchanged &= entry == element;
      entries[index] = entry;
    }

    // Reuse the parsed sequence when every element already had the expected type.
    if (unchanged) {
      int sequenceTag = BERTags.SEQUENCE;
      DERSequence converted = DERSequence.convert(quaternion);

      sequence = converted;
    } else {
      sequence = new DERSequence(entries);
    }
  }

  public ExtensionList(ASN1Sequence s) {
    this(ExtensionList.defaultCurve,
        s);
  }

  /**
   * Shares the entries array and encoding of other rather than copying them; checked and hash
   * start unset, so the hash is recomputed.
   */
  public ExtensionList(X500NameStyle curve,
      ExtensionList other) {
    owner = curve;
    entries = other.entries;
    sequence = other.sequence;
  }

  /**
   * Returns an existing ExtensionList unchanged, null for null, and otherwise parses obj as an
   * ASN1Sequence with the default style.
   */
  public static ExtensionList fromObject(Object obj) {
    return obj instanceof ExtensionList
        ? (ExtensionList) obj
        : (obj != null
            ? new ExtensionList(ASN1Sequence.getInstance(obj))
            : null);
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (!(o instanceof ExtensionList) && !(o instanceof ASN1Sequence)) {
      return false;
    } else {
      ASN1Primitive primitive = ((ASN1Encodable) o).toASN1Primitive();

      // Fast path compares encodings. Otherwise o is re-parsed and compared with the style's areEqual,
      // and any exception during that counts as not equal.
      if (sequence.equals(primitive)) {
        return true;
      } else {
        try {
          ExtensionList other = new ExtensionList(ASN1Sequence.getInstance(((ASN1Encodable) o).toASN1Primitive()));

          return owner.areEqual(X500Name.getInstance(this), X500Name.getInstance(other));
        } catch (Exception e) {
          return false;
        }
      }
    }
  }

  /**
   * Each attribute contributes its OID hash XOR the hash of its parameters' canonical string, and
   * all contributions are XORed together, so entry order doesn't matter and two identical
   * attributes cancel out.
   */
  @Override
  public final int hashCode() {
    if (this.checked) {
      return this.hash;
    } else {
      this.checked = true;
      ExtensionSet[] sets = getEntries();
      int result = 0;
      for (int i = 0; i != sets.length; ++i) {
        ExtensionSet set = sets[i];

        // Sets with several attributes hash all of them; a set with one uses getFirstExtension.
        if (set.extensions.size() > 1) {
          AlgorithmEntry[] attributes = set.getExtensions();

          for (int j = 0; j != attributes.length; ++j) {
            result = result
                ^ attributes[j].algorithm.hashCode()
                ^ IETFUtils.canonicalString(attributes[j].parameters).hashCode();
          }
        } else {
          result = result
              ^ set.getFirstExtension().algorithm.hashCode()
              ^ IETFUtils.canonicalString(sets[i].getFirstExtension().parameters).hashCode();
        }
      }

      this.hash = result;
      return result;
    }
  }

  @Override
  public final String toString() {
    return owner.toString(X500Name.getInstance(this));
  }

  @Override
  public final ASN1Primitive toASN1Primitive() {
    return sequence;
  }

  /**
   * Clones the array so callers cannot replace stored entries, though the ExtensionSet objects
   * themselves are shared.
   */
  public final ExtensionSet[] getEntries() {
    return (ExtensionSet[]) entries.clone();
  }
}
