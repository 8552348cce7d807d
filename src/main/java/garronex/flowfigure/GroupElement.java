/*
 * Wraps one figure id as a member of a GroupData group, in a public field that can be changed.
 */
package garronex.flowfigure;

/**********************************************************/
/**																							**/
/**		GroupElement																**/
/**																							**/
/***********************************************************/
public class GroupElement {
  public int id;
  
  public GroupElement(int i) {
    id= i;
  }
}
