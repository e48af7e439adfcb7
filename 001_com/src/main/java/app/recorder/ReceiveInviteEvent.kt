package app.recorder
