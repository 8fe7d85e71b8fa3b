package com.evritro

/**
 * Every entry needs a branch in the exhaustive when in appContent, or that when will not compile.
 */
enum class Screen {
    SPLASH,   // стартовый экран
    SESSION,  // экран диагностики
    JOURNAL   // экран журнала
    ,ABOUT   // экран о программе
}
