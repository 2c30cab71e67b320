package unnamed;

/**
 * Class defining possible consent choices
 */
public enum ConsentChoice {

  /**
   * possible value of consent answer
   */
  ACCEPT_ALL,

  /**
   * possible value of consent answer
   */
  DENY_ALL,

  /**
   * possible value of consent answer
   */
  GRANULAR,

  /**
   * possible value of consent answer
   */
  NO_INTERACTION

}
