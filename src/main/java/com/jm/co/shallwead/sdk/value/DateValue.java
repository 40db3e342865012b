/*
 * A nullable DateTime serialized as ValueBase's null flag and then, when not null, the long from
 * getTime. read restores it with setTime into the same DateTime instance. The class is not final,
 * so DateValueAlias reuses it unchanged.
 */
package com.jm.co.shallwead.sdk.value;

import com.jm.co.shallwead.sdk.serial.ValueReader;
import com.jm.co.shallwead.sdk.serial.ValueWriter;
import com.jm.co.shallwead.sdk.util.DateTime;

import java.io.IOException;

public class DateValue extends ValueBase {
    private DateTime time = new DateTime();

    @Override
    public final void read(ValueReader reader) throws IOException {
        super.read(reader);
        if (super.isNull)   return;
        
        this.time.setTime(reader.readLong());
    }

    @Override
    public final void write(ValueWriter writer) {
        super.write(writer);
        if (super.isNull)   return;
        
        writer.writeLong(this.time.getTime());
    }

    /**
     * Does not consult isNull.
     */
    @Override
    public String toString() {
        return this.time.toDateTimeString();
    }

    @Override
    public final String describe() {
        return this.toString();
    }

}
