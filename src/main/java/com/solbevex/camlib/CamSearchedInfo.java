package com.solbevex.camlib;

import java.io.Serializable;

/**
 * A camera found by a search of the network.
 */
public class CamSearchedInfo implements Serializable {
}
