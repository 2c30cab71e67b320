/*
 * Resumes a suspended call on owner. invokeSuspend stores the incoming result, sets bit 31 of
 * labelBits (Integer.MIN_VALUE, 0x80000000), re-enters owner.execute with this continuation and
 * returns that call's value.
 */
package unnamed;

public final class OwnerContinuation extends ContinuationBase {
   
   public final CoroutineOwner owner;
   public Object result;
   public CoroutineOwner pending;
   public int labelBits;
   
   public OwnerContinuation(CoroutineOwner owner, ContinuationBase continuation) {
      super(continuation);
      this.owner = owner;
   }
   
   @Override
   public final Object invokeSuspend(Object result) throws CoroutineFailure {
      this.result = result;
      labelBits |= Integer.MIN_VALUE;
      return owner.execute(null, this);
   }
   
}
