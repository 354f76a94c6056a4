package com.ixbetia.komplekspb2.fragment;

/**
 * Implemented by the screen that hosts the tab fragments, to highlight the tab of an index.
 */
public interface OnFragmentInteractionListener {

    /**
     * The implementer decides which indexes are valid.
     */
    void changeFragment(int index);
}
