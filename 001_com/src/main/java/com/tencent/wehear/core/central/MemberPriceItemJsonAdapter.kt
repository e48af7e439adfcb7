/*
 * Converts MemberPriceItem to and from a JSON object through Moshi. fromJson matches each key to
 * an index in options and reads its value with the adapter for that type into a local variable.
 * Only after the closing brace does it copy the values it saw onto a new MemberPriceItem, whose
 * own defaults cover any missing keys. Two string adapters are kept apart: stringAdapter for text
 * that must not be null, and labelAdapter for the four optional texts. toJson writes all fourteen
 * keys in the same alphabetical order as options.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MemberPriceItemJsonAdapter(moshi: Moshi) : JsonAdapter<MemberPriceItem>() {
    /**
     * selectName returns a name's position in this list, and the when branches below depend on it;
     * for example, "price" is 7 and "scheme" is 13.
     */
    private val `options`: Options = Options.of("action", "actionWord", "canAutoRenewable",
          "highlight", "label", "months", "name", "price", "productId", "promoGroupId",
          "promoLabel", "promoPrice", "promoPriceLabel", "scheme")

    /**
     * Shared by action and months.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
          "action")

    /**
     * Non-null String adapter for actionWord, name, productId and promoGroupId; a JSON null for
     * any of these throws.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
          emptySet(), "actionWord")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
          emptySet(), "canAutoRenewable")

    /**
     * Nullable String adapter for label, promoLabel, promoPriceLabel and scheme, where JSON null
     * is an accepted value.
     */
    private val labelAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
          emptySet(), "label")

    /**
     * Shared by price and promoPrice.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
          "price")

    /**
     * A null local marks an absent key. The four optional texts need an extra Set flag so that an
     * explicit null can be told apart from a missing key.
     */
    override fun fromJson(reader: JsonReader): MemberPriceItem? {
        var action: Int? = null
        var actionWord: String? = null
        var canAutoRenewable: Boolean? = null
        var highlight: Boolean? = null
        var label: String? = null
        var labelSet: Boolean = false
        var months: Int? = null
        var name: String? = null
        var price: Long? = null
        var productId: String? = null
        var promoGroupId: String? = null
        var promoLabel: String? = null
        var promoLabelSet: Boolean = false
        var promoPrice: Long? = null
        var promoPriceLabel: String? = null
        var promoPriceLabelSet: Boolean = false
        var scheme: String? = null
        var schemeSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a non-null property stops parsing with the exception from
                    // Util.unexpectedNull, which names the property and the reader's path. For
                    // example, {"action":null} fails here, while omitting "action" leaves the
                    // default 0.
                    action = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action",
                          "action", reader)
                }
                1 -> {
                    actionWord = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actionWord", "actionWord", reader)
                }
                2 -> {
                    canAutoRenewable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canAutoRenewable", "canAutoRenewable", reader)
                }
                3 -> {
                    highlight = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("highlight", "highlight", reader)
                }
                4 -> {
                    // Accepts null and still records that the key was seen.
                    label = labelAdapter.fromJson(reader)
                    labelSet = true
                }
                5 -> {
                    months = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("months",
                          "months", reader)
                }
                6 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                          "name", reader)
                }
                7 -> {
                    price = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price",
                          "price", reader)
                }
                8 -> {
                    productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId", "productId", reader)
                }
                9 -> {
                    promoGroupId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("promoGroupId", "promoGroupId", reader)
                }
                10 -> {
                    promoLabel = labelAdapter.fromJson(reader)
                    promoLabelSet = true
                }
                11 -> {
                    promoPrice = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("promoPrice", "promoPrice", reader)
                }
                12 -> {
                    promoPriceLabel = labelAdapter.fromJson(reader)
                    promoPriceLabelSet = true
                }
                13 -> {
                    scheme = labelAdapter.fromJson(reader)
                    schemeSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"price":1800,"label":null} gives price 1800, label overwritten with null, and
        // every other field left at its MemberPriceItem default, such as months -1.
        return MemberPriceItem().also {
            action?.apply { it.action = this}
            actionWord?.apply { it.actionWord = this}
            canAutoRenewable?.apply { it.canAutoRenewable = this}
            highlight?.apply { it.highlight = this}
            // Uses the flag rather than a null check, so an explicit null replaces the default
            // while a missing key keeps it.
            if (labelSet) it.label = label
            months?.apply { it.months = this}
            name?.apply { it.name = this}
            price?.apply { it.price = this}
            productId?.apply { it.productId = this}
            promoGroupId?.apply { it.promoGroupId = this}
            if (promoLabelSet) it.promoLabel = promoLabel
            promoPrice?.apply { it.promoPrice = this}
            if (promoPriceLabelSet) it.promoPriceLabel = promoPriceLabel
            if (schemeSet) it.scheme = scheme
        }
    }

    /**
     * A null root is rejected. The output always includes every key, and the optional texts are
     * written with their current value, null included.
     */
    override fun toJson(writer: JsonWriter, value: MemberPriceItem?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("action")
        intAdapter.toJson(writer, value.action)
        writer.name("actionWord")
        stringAdapter.toJson(writer, value.actionWord)
        writer.name("canAutoRenewable")
        booleanAdapter.toJson(writer, value.canAutoRenewable)
        writer.name("highlight")
        booleanAdapter.toJson(writer, value.highlight)
        writer.name("label")
        labelAdapter.toJson(writer, value.label)
        writer.name("months")
        intAdapter.toJson(writer, value.months)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("price")
        longAdapter.toJson(writer, value.price)
        writer.name("productId")
        stringAdapter.toJson(writer, value.productId)
        writer.name("promoGroupId")
        stringAdapter.toJson(writer, value.promoGroupId)
        writer.name("promoLabel")
        labelAdapter.toJson(writer, value.promoLabel)
        writer.name("promoPrice")
        longAdapter.toJson(writer, value.promoPrice)
        writer.name("promoPriceLabel")
        labelAdapter.toJson(writer, value.promoPriceLabel)
        writer.name("scheme")
        labelAdapter.toJson(writer, value.scheme)
        writer.endObject()
    }

    /**
     * Capacity 39 covers the 37-character result: 21 characters for the prefix, 15 for the class
     * name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("MemberPriceItem").append(')')
    }
}
