package unnamed;

/** An item of kind 1's list; released items go back to its ObjectPool. */
public class ListItem {
}
