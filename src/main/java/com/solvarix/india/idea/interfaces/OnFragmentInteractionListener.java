package com.solvarix.india.idea.interfaces;

/**
 * Interface for listeners
 *
 */

public interface OnFragmentInteractionListener {
}
