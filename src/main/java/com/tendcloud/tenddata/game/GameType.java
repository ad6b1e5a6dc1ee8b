package com.tendcloud.tenddata.game;

/**
 * The product a call reports for; the game SDK has only GAME.
 */
public enum GameType {
    GAME
}
