package app.album2
