package com.tendcloud.tenddata.game;

/**
 * Extra data handed to the report*Event calls; recorded by its string form.
 */
public class EventData {
}
