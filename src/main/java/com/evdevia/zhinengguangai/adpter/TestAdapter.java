package com.evdevia.zhinengguangai.adpter;

/**
 * Only the type of an unused field in GardenActivity; nothing creates or calls it.
 */
public class TestAdapter {
}
