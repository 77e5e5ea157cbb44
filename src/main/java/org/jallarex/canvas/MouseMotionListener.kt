package org.jallarex.canvas

interface MouseMotionListener
