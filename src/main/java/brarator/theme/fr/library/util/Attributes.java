/*
 * Holds Mode, with values Single and Multiple, which an item manager reads and sets.
 */
package brarator.theme.fr.library.util;

public class Attributes {
    public enum Mode {
        Single,
        Multiple
    }
}
