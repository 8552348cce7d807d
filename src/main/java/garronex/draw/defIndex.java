/*
 * A mutable int cursor that column parsers pass along, so each one resumes where the previous
 * stopped.
 */
package garronex.draw;

public class defIndex {
	public int i;
}
