package com.tendcloud.tenddata.game;

/**
 * A prepared message handed to GameApi.reportPayload; recorded by its string form.
 */
public class Payload {
}
