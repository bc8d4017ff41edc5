/*
 * Stand-in of the TuSdk photo SDK (org.lasque.tusdk): a page of a component. The stand-in
 * components show no pages, so they report null as the last page.
 */
package org.lasque.tusdk.impl.activity;

import android.support.v4.app.Fragment;

/**
 * A component page.
 */
public class TuFragment extends Fragment {
}
