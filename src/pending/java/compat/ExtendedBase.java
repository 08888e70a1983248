/*
 * Final subclass of Base that adds no members of its own.
 */
package compat;

import core.Base;

public final class ExtendedBase extends Base {}
