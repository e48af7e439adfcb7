package evreren
