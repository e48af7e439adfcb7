package rating

/** Asks the resumed screen to guide the user to rate the app in a market. */
class MarketRatingEvent {
    var consumed = false
}
