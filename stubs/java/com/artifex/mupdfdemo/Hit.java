package com.artifex.mupdfdemo;

/**
 * Stand-in for the MuPDF viewer's tap result (not served by any registry). The stand-in reader
 * finds no links or annotations, so it reports no hits.
 */
public enum Hit {
}
