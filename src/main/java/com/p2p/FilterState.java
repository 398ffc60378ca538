package com.p2p;

/** Lock object of AudioStreamFilter. */
public class FilterState {
}
