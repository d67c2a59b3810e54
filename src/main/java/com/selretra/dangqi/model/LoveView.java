package com.selretra.dangqi.model;

/**
 * A date invitation in a list the server sends.
 */
public class LoveView {
}
