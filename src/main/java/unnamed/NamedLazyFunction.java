/*
 * Pairs a name, which getClass() requires to be non-null, with a Function0 block that is not
 * checked.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class NamedLazyFunction {
	public final String name;
	public final Function0 block;

	public NamedLazyFunction(String name, Function0 block) {
		name.getClass();
		this.name = name;
		this.block = block;
	}
}
