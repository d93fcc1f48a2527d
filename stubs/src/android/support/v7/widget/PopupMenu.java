// Stand-in for appcompat-v7's PopupMenu (not served by a registry here): StudentHomePage only declares it.
package android.support.v7.widget;

public class PopupMenu {
}
