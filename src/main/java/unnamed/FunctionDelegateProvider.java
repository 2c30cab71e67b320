package unnamed;

/**
 * A FunctionDelegateProvider provides access to a
 * {@link FunctionDelegate} instance.
 *
 */
public interface FunctionDelegateProvider {

  /**
   * Returns a {@link FunctionDelegate} instance.
   */
  FunctionDelegate getFunctionDelegate();

}
