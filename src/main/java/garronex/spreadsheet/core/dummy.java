/*
 * Declares an empty public class with no fields or methods.
 */
package garronex.spreadsheet.core;

public class dummy {
}
