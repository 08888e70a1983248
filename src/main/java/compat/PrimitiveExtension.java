/*
 * Abstract subclass of the Bouncy Castle Nat class, adding no members.
 */
package compat;

public abstract class PrimitiveExtension extends org.bouncycastle.math.raw.Nat {}
