/*
 * Callback reporting a click by the clicked item's position.
 */
package galvario.beis.aicms.listeners;

public interface OnItemClickListener {
    void onItemClick(int position);
}
