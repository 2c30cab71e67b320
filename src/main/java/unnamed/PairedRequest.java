/*
 * NamedRequest created with the given string and the fixed value 0, which also keeps a request
 * config and a listener.
 */
package unnamed;

public final class PairedRequest extends NamedRequest
{
    public final RequestConfig config;
    public final RequestListener listener;
    
    public PairedRequest(final String s, final RequestConfig config, final RequestListener listener) {
        super(s, 0);
        this.config = config;
        this.listener = listener;
    }
}
