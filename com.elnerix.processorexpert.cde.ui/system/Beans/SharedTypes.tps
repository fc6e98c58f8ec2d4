<?xml version="1.0" encoding="UTF-8"?>
<!-- A global property types file of the system folder, offered by "Select Global Property Type File". -->
<TypesAndGlobals>
  <Types>
    <Type>
      <Name>TSharedSpeed</Name>
      <Items>
        <Line>slow</Line>
        <Line>fast</Line>
      </Items>
      <Hints>
        <Line>Low speed</Line>
        <Line>High speed</Line>
      </Hints>
      <Defines>
        <Line>SHARED_SPEED_SLOW</Line>
        <Line>SHARED_SPEED_FAST</Line>
      </Defines>
    </Type>
  </Types>
</TypesAndGlobals>
