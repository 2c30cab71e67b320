/*
 * Interface extending Component that adds no members or default methods of its own.
 */
package unnamed;

public interface Marker extends Component
{
}
